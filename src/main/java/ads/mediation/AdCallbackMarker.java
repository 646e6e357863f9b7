/*
 * Declares no methods; an empty, deprecated marker type with no behavior.
 */
package ads.mediation;

@Deprecated
public interface AdCallbackMarker {
}
