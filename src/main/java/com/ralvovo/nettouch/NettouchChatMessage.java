package com.ralvovo.nettouch;

/**
 * One chat line: its text, whether this user wrote it, and whether the presenter wrote it.
 */
public class NettouchChatMessage {

    private final String text;
    private final boolean mine;
    private final boolean presenter;

    public NettouchChatMessage(String text, boolean mine, boolean presenter) {
        this.text = text;
        this.mine = mine;
        this.presenter = presenter;
    }

    public boolean isMine() {
        return mine;
    }

    public boolean isPresenter() {
        return presenter;
    }

    @Override
    public String toString() {
        return text;
    }
}
