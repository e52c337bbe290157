/*
 * Carries no data; posting one is the whole signal to reload.
 */
package app.vod.event;

/** EventBus event: a favourite was added or removed, lists showing favourites reload. */
public class FavouriteChangedEvent {
    public FavouriteChangedEvent() {
    }
}
