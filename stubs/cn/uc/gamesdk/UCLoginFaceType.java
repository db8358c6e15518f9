/* Stand-in for the UC game SDK: its kinds of login UI. */
package cn.uc.gamesdk;

public enum UCLoginFaceType {
    USE_WIDGET
}
