/*
 * Empty marker interface with no members; FileAdapter implements it.
 */
package app.collage.adapter;

public interface ClickableItem {

}
