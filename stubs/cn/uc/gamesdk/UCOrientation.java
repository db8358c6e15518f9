/* Stand-in for the UC game SDK: the screen orientations of its UI. */
package cn.uc.gamesdk;

public enum UCOrientation {
    PORTRAIT
}
