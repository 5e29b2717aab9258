package com.dalvero.app.utils;

public class MessageEvent {
    public int what;
    public Object obj;

    public MessageEvent(int what, Object obj) {
        this.what = what;
        this.obj = obj;
    }
}
