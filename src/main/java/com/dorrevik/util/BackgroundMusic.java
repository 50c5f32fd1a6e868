/*
 * Plays background music through one shared MediaPlayer held in static fields. Both play methods
 * call stop first, so only one player exists at a time. They then record the path, prepare
 * synchronously and start. On an IOException the new player is released and both fields are reset
 * to null. isPlaying compares only the recorded path, not the player's state.
 */
package com.dorrevik.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;

import java.io.IOException;

/**
 * 背景音乐帮助类
 */
public final class BackgroundMusic {
    public static MediaPlayer mediaPlayer = null;

    /**
     * Set before preparing and cleared by stop or by a failed load; a track that ends on its own
     * leaves it set.
     */
    public static String currentPath = null;

    /**
     * 播放指定的资源音乐（assets文件夹)
     * @param c
     * @param path
     * @param listener
     */
    private static void playAsset(Context c, String path, final OnPlaybackFinishedListener listener) {
        stop();
        mediaPlayer = new MediaPlayer();
        currentPath = path;
        try {
            AssetManager am = c.getResources().getAssets();
            AssetFileDescriptor afd = am.openFd(path);
            // The asset descriptor covers a slice of the packaged file, so the offset and length
            // must be passed along with the descriptor.
            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());

            // prepare blocks the calling thread until the source is ready.
            mediaPlayer.prepare();
            mediaPlayer.start();

            // Attached after start; a null listener is accepted and completion is then ignored.
            mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (listener != null) {
                        listener.onPlaybackFinished();
                    }
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
            currentPath = null;
        }
    }

    /**
     * 播放指定的音乐
     * @param path 绝对路径
     * @param listener
     */
    public static void play(String path, final OnPlaybackFinishedListener listener) {
        stop();
        mediaPlayer = new MediaPlayer();
        currentPath = path;
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            mediaPlayer.start();

            mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (listener != null) {
                        listener.onPlaybackFinished();
                    }
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
            currentPath = null;
        }
    }

    /**
     * 停止音乐
     */
    public static void stop() {
        // The player is released, so both mediaPlayer and currentPath are null after stopping.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            currentPath = null;
        }
    }

    /**
     * 判断当前播放的音乐是否指定的音乐
     * 
     * @param new_path 音乐地址
     * @return 当前音乐地址与指定地址相同时为true；否则false。
     */
    public static boolean isPlaying(String new_path) {
        // Example: after play("/x.mp3"), isPlaying("/x.mp3") stays true until stop or another
        // play, even once the track has ended; with nothing recorded the result is false.
        return currentPath != null ? currentPath.equals(new_path) : false;
    }

    /**
     * 音乐回调接口
     */
    public interface OnPlaybackFinishedListener {
        void onPlaybackFinished();
    }
}
