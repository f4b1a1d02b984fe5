/*
 * Adds nothing to CommonFeatuers; it uses that enable flag and code.
 */
package tools.photo.video.apps.findlossphone.models;

public class WipeMemoryCard extends CommonFeatuers {
}
