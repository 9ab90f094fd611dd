package com.calneren.niceapp.activity;

import com.calneren.niceapp.constant.AppConstant;

/**
 * Detail screen of a game card: the daily detail screen, under the game module.
 */
public class NiceGameDetailActivity extends NiceAppDetailActivity {

    @Override
    public AppConstant.ModuleType getModuleType() {
        // The only difference from the daily detail screen is the module.
        return AppConstant.ModuleType.NICE_GAME;
    }
}
