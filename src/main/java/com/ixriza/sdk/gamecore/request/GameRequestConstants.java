/*
 * Thread pool settings and the 6000 ms request timeout for GameRequestClient.
 */
package com.ixriza.sdk.gamecore.request;

class GameRequestConstants {

    static final int CORE_POOL_SIZE=3;
    static final int MAXIMUM_POOL_SIZE=5;
    static final int KEEP_ALIVE=2;
    static final int TIME_OUT= 6 * 1000;
}
