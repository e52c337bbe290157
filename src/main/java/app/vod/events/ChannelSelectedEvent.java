package app.vod.events;

import com.ixsalin.iptv.android.models.LiveChannelModel;

/** EventBus event: a row of the live channel list got the focus (its position and channel). */
public class ChannelSelectedEvent {
    private final int position;
    private final LiveChannelModel channel;

    public ChannelSelectedEvent(int position, LiveChannelModel channel) {
        this.position = position;
        this.channel = channel;
    }

    public int getPosition() {
        return position;
    }

    public LiveChannelModel getChannel() {
        return channel;
    }
}
