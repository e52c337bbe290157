/*
 * Carries the live channel of a focused or touched list row to its subscribers, which read it back
 * through getChannel; nothing else is stored.
 */
package app.vod.events;

import com.ixsalin.iptv.android.models.LiveChannelModel;

/** EventBus event: a row of the live channel list got the focus or a touch (the channel is what LiveTVActivity keeps). */
public class ChannelSelectedEvent {
    private final LiveChannelModel channel;

    public ChannelSelectedEvent(int position, LiveChannelModel channel) {
        this.channel = channel;
    }

    public LiveChannelModel getChannel() {
        return channel;
    }
}
