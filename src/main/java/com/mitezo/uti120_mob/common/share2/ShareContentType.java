package com.mitezo.uti120_mob.common.share2;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ShareContentType {
    /**
     * 所有类型
     * 参考:{@link android.content.Intent#setType(String)}
     */
    String FILE = "*/*";
    /**
     * 音频分享
     * 参考:{@link android.content.Intent#setType(String)}
     */
    String AUDIO = "audio/*";
    /**
     * 视频分享
     * 参考:{@link android.content.Intent#setType(String)}
     */
    String VIDEO = "video/*";
    /**
     * 图片分享
     * 参考:{@link android.content.Intent#setType(String)}
     */
    String IMAGE = "image/*";
    /**
     * 文本分享
     * 参考:{@link android.content.Intent#setType(String)}
     */
    String TEXT = "text/plain";
}
