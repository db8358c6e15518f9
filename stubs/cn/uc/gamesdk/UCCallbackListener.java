/* Stand-in for the UC game SDK: the callback of every SDK call, with its status code and data. */
package cn.uc.gamesdk;

public interface UCCallbackListener<T> {
    void callback(int code, T data);
}
