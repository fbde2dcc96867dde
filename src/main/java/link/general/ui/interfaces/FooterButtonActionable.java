/*
 * Single-method callback for reacting to a footer button click.
 */
package link.general.ui.interfaces;

public interface FooterButtonActionable {
    void onFooterButtonClick();
}
