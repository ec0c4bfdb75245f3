/*
 * Runs a task's work at most once per reset and reports completion through an optional callback.
 * execute calls run() synchronously only from the initial state and ignores calls while running.
 * On a finished task it replays finish(), which invokes the callback again.
 */
package com.prinofen.fyoung.commonbase.ptr;

public abstract class PtrTask implements Runnable {

    private final static byte STATE_INIT = 0;
    private final static byte STATE_RUNNING = 1;
    private final static byte STATE_FINISHED = 2;
    private byte state = STATE_INIT;
    private Runnable  callback;

    public void start() {
        execute(null);
    }
    public void execute(Runnable callback) {
        if (callback!=null) {
            this.callback = callback;
        }
        switch (state) {
            case STATE_INIT:
                state = STATE_RUNNING;
                run();
                break;
            case STATE_FINISHED:
                finish();
                break;
        }
    }
    public void reset(){
        // 0 equals STATE_INIT; the stored callback is kept.
        state=0;
    }
    public void setCallback(Runnable callback) {
        this.callback = callback;
    }

    public void finish() {
        if (callback!=null) {
            callback.run();
        }
        state = STATE_FINISHED;
    }
}
