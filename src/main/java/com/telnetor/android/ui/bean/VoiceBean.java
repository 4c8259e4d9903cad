/*
 * One voice clip's URL, its player, a playing flag, and progress out of max.
 */
package com.telnetor.android.ui.bean;

import com.telnetor.android.util.AudioPlayerManager;

public class VoiceBean {

    public String url;
    public AudioPlayerManager mediaPlayer;
    public boolean isPlaying; //默认false
    public int progress; //默认值 0
    public int max; //默认 0
}
