/*
 * Kind of alert: NETWORK_CONNECTION gets a title and Retry, MESSAGE only OK.
 */
package link.general.ui.activity;

public enum AlertType {
    NETWORK_CONNECTION, MESSAGE
}
