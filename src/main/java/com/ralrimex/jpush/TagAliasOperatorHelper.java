package com.ralrimex.jpush;

import android.content.Context;

import java.util.Set;

import cn.jpush.android.api.JPushInterface;

/**
 * Passes tag requests to the push client. The sequence number goes with each request so the push
 * client's reply can be matched to it.
 */
public class TagAliasOperatorHelper {
    private static final int ACTION_SET = 2;

    private static final TagAliasOperatorHelper INSTANCE = new TagAliasOperatorHelper();

    /**
     * One request: an action code (2 sets the tags), its tags, and whether it is about an alias.
     */
    public static class TagAliasBean {
        public int action;
        public Set<String> tags;
        public boolean isAliasAction;
    }

    private TagAliasOperatorHelper() {
    }

    public static TagAliasOperatorHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Sends a set-tags request to the push client; other requests send nothing.
     */
    public void handleAction(Context context, int sequence, TagAliasBean bean) {
        if (!bean.isAliasAction && bean.action == ACTION_SET) {
            JPushInterface.setTags(context, sequence, bean.tags);
        }
    }
}
