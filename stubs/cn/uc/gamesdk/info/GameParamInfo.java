/* Stand-in for the UC game SDK: the game's parameters for initSDK. */
package cn.uc.gamesdk.info;

public class GameParamInfo {
    private int gameId;
    private FeatureSwitch featureSwitch;

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public void setFeatureSwitch(FeatureSwitch featureSwitch) {
        this.featureSwitch = featureSwitch;
    }
}
