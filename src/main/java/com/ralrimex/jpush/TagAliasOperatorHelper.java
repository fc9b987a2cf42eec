package com.ralrimex.jpush;

import android.content.Context;

import java.util.Set;

import cn.jpush.android.api.JPushInterface;

/**
 * Passes tag and alias requests to the push client. The sequence number goes with each request
 * so the push client's reply can be matched to it.
 */
public class TagAliasOperatorHelper {
    private static final int ACTION_ADD = 1;
    private static final int ACTION_SET = 2;
    private static final int ACTION_DELETE = 3;
    private static final int ACTION_CLEAN = 4;
    private static final int ACTION_GET = 5;

    private static final TagAliasOperatorHelper INSTANCE = new TagAliasOperatorHelper();

    /**
     * One request: an ACTION_* code, and the tags or the alias it is about.
     */
    public static class TagAliasBean {
        public int action;
        public Set<String> tags;
        public String alias;
        public boolean isAliasAction;
    }

    private TagAliasOperatorHelper() {
    }

    public static TagAliasOperatorHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Sends the request to the push client. An action that does not apply (adding or cleaning an
     * alias, or an unknown code) sends nothing.
     */
    public void handleAction(Context context, int sequence, TagAliasBean bean) {
        if (bean.isAliasAction) {
            switch (bean.action) {
                case ACTION_SET:
                    JPushInterface.setAlias(context, sequence, bean.alias);
                    break;
                case ACTION_DELETE:
                    JPushInterface.deleteAlias(context, sequence);
                    break;
                case ACTION_GET:
                    JPushInterface.getAlias(context, sequence);
                    break;
                default:
                    break;
            }
        } else {
            switch (bean.action) {
                case ACTION_ADD:
                    JPushInterface.addTags(context, sequence, bean.tags);
                    break;
                case ACTION_SET:
                    JPushInterface.setTags(context, sequence, bean.tags);
                    break;
                case ACTION_DELETE:
                    JPushInterface.deleteTags(context, sequence, bean.tags);
                    break;
                case ACTION_CLEAN:
                    JPushInterface.cleanTags(context, sequence);
                    break;
                case ACTION_GET:
                    JPushInterface.getAllTags(context, sequence);
                    break;
                default:
                    break;
            }
        }
    }
}
