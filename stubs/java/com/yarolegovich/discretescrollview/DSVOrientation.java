/* Stand-in for the discrete scroll view's orientation (see DiscreteScrollView). */
package com.yarolegovich.discretescrollview;

public enum DSVOrientation {
    HORIZONTAL
}
