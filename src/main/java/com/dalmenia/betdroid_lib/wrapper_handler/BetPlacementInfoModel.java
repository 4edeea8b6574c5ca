package com.dalmenia.betdroid_lib.wrapper_handler;

import java.util.List;

/**
 * A confirmed bet placement as the page reports it: its bet type and the results it was placed on.
 */
public class BetPlacementInfoModel {

    private String betType;
    private List<BetSlipResult> bets;

    public String getBetType() {
        return betType;
    }

    public List<BetSlipResult> getBets() {
        return bets;
    }
}
