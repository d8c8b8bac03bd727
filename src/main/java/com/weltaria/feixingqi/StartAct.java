/*
 * Launch screen that moves on to GameAct once startup initialisation finishes, whether it
 * succeeded or not.
 */
package com.weltaria.feixingqi;

import com.weltaria.common.UserApp;
import com.weltaria.game.WelcomeGameAct;

public class StartAct  extends WelcomeGameAct {


    @Override
    public void initSuccess() {
        UserApp.startActivity(this, GameAct.class, true, null);
    }

    @Override
    public void initFail() {
        // On failure, GameAct opens only if this screen is not already finishing.
        if(!this.isFinishing())
            UserApp.startActivity(this, GameAct.class, true, null);
    }

}
