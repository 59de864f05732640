/* Stand-in for the NetEase IM SDK (file attachment): only the members this app calls. */
package com.netease.nimlib.sdk.msg.attachment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * 文件附件：本地路径 path、下载地址 url、显示名 name、大小 size
 */
public class FileAttachment implements MsgAttachment {

    private String path;
    private String url;
    private String displayName;
    private long size;

    public FileAttachment() {
    }

    /**
     * 由消息体 JSON 还原，无法解析时各项为空
     */
    public FileAttachment(String attach) {
        JSONObject json = parse(attach);
        if (json != null) {
            load(json);
        }
    }

    protected static JSONObject parse(String attach) {
        try {
            return JSON.parseObject(attach);
        } catch (Exception e) {
            return null;
        }
    }

    protected void load(JSONObject json) {
        path = json.getString("path");
        url = json.getString("url");
        displayName = json.getString("name");
        size = json.getLongValue("size");
    }

    protected JSONObject save() {
        JSONObject json = new JSONObject();
        json.put("path", path);
        json.put("url", url);
        json.put("name", displayName);
        json.put("size", size);
        return json;
    }

    @Override
    public String toJson(boolean send) {
        // The send flag is ignored in this stub, so the local path is written even into the body
        // that is sent; the SDK's FileAttachment omits the path when sending.
        return save().toJSONString();
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
