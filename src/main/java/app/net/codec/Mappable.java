package app.net.codec;

/**
 * Marker interface.
 */
public interface Mappable {

}
