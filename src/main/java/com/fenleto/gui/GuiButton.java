/*
 * Pairs a click action type with a string payload, such as a rig key, that menu click handlers
 * decode and then dispatch on.
 */
package com.fenleto.gui;

public record GuiButton(ButtonType type, String value) {
    public enum ButtonType {
        MAIN_CATEGORY,
        BUY_ITEM,
        OPEN_SHOP,
        OPEN_SETUP,
        OPEN_RIG,
        BACK_MAIN,
        CLOSE,
        SORT_PRICE,
        SORT_POWER,
        FILTER_AFFORDABLE,
        PAGE_PREVIOUS,
        PAGE_NEXT,
        RIG_SLOT,
        CLAIM_RIG,
        START_HACK
    }
}
