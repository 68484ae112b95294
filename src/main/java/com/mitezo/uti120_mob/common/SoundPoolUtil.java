/*
 * Keeps one process-wide SoundPool and a table from app-level sound ids to the sample ids the pool
 * returns on load. getInstance builds the pool lazily. init must then run with a Context before
 * play, because it stores the Context used for toasts and loads the two bundled asset clips. loadR
 * adds more clips by file path without replacing ids already present. play looks up the sample and
 * starts it on a new thread.
 */
package com.mitezo.uti120_mob.common;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

public class SoundPoolUtil {
    private SoundPool mSoundPool;//播放应用内小声音文件的工具
    private Context mContext;

    //下面都是需要播放的声音源
    public static int SID_count = 0;
    /**
     * SID_count is post-incremented during static initialization, so SID_Shutter is 0, SID_Capture
     * is 1 and SID_count ends at 2, the next free id.
     */
    public static int SID_Shutter = SID_count++;
    public static int SID_Capture = SID_count++;


    /**
     * Maps a SID_* or caller-chosen key to the sample id from SoundPool.load. play needs an entry
     * here before it can sound.
     */
    private HashMap<Integer, Integer> idCache = new HashMap<>();    //资源缓存表


    //实现为单例
    private static SoundPoolUtil instance;

    private SoundPoolUtil() {
        //解决所有版本的问题
        if (Build.VERSION.SDK_INT >= 21) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .build();
            //与pool绑在一起来控制音量大小,AudioAttributes.USAGE_MEDIA。在pool级别进行控制
            mSoundPool = new SoundPool.Builder()
                    .setMaxStreams(10)
                    .setAudioAttributes(audioAttributes)
                    .build();
        } else {
            mSoundPool = new SoundPool(60, AudioManager.STREAM_SYSTEM, 8);
        }
    }

    public static SoundPoolUtil getInstance() {
        // Double-checked locking. The outer check skips the lock once the instance exists, and the
        // inner check stops two threads that both saw null from building two pools.
        if (null == instance) {
            synchronized (SoundPoolUtil.class) {
                if (null == instance) {
                    instance = new SoundPoolUtil();
                }
            }
        }
        return instance;
    }

    //初始化
    public void init(Context context) {
        // Stores the Context for later toasts and empties the id table, so a second init loads the
        // assets again under new sample ids rather than keeping the old entries.
        mContext = context;

        //先释放掉之前的资源
        idCache.clear();

        mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int id, int status) {
            }
        });


        // SoundPool.load returns a sample id at once while decoding continues in the background.
        // An exception on the first asset skips the second one and shows its message as a toast.
        try {
            AssetFileDescriptor fd = mContext.getAssets().openFd("sound/shutter.mp3");
            idCache.put(SID_Shutter, mSoundPool.load(fd, 1));
            fd.close();

            fd = mContext.getAssets().openFd("sound/capture.mp3");
            idCache.put(SID_Capture, mSoundPool.load(fd, 1));
            fd.close();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }

    public void release() {
        if (mSoundPool != null)
            mSoundPool.release();
    }

    public SoundPool getmSoundPool() {
        return mSoundPool;
    }

    //加载音频文件
    public void loadR(Map<Integer, String> map) {
        //遍历
        for (Map.Entry<Integer, String> entry : map.entrySet()) {
            // An existing key is kept, so passing a known key with a new path does not reload it.
            // Each value is a file path handed to SoundPool.load.
            if (!idCache.containsKey(entry.getKey())) {//不包含这个key
                idCache.put(entry.getKey(), mSoundPool.load(entry.getValue(), 1));
            }
        }
    }

    //播放资源 key：资源id  times：循环次数，0不循环,-1一直循环
    public int play(int key, final int times) {
        // An unknown key shows a toast through the Context set in init and returns 0, so init must
        // have run first.
        final Integer id = idCache.get(key);
        if (null == id) {
            Toast.makeText(mContext, "找不到资源", Toast.LENGTH_SHORT).show();
            return 0;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Left and right volume 1, priority 1 and rate 1 give full volume at normal speed.
                // The stream id from play is discarded, and the method returns 0 in every case.
                mSoundPool.play(id, 1, 1, 1, times, 1);
            }
        }).start();
        return 0;
    }

}
