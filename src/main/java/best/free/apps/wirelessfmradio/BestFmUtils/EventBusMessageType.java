package best.free.apps.wirelessfmradio.BestFmUtils;

/**
 * An EventBus message. 2100 = the favourites changed, 2200 = the playing flag changed.
 */
public class EventBusMessageType {

    private int eventType;

    public EventBusMessageType(int eventType) {
        this.eventType = eventType;
    }

    public int getEventType() {
        return eventType;
    }
}
