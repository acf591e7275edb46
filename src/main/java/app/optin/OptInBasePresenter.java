/*
 * Shared presenter base that keeps the host view and makes start() just call the subclass's
 * showOptIn().
 */
package app.optin;

public abstract class OptInBasePresenter implements OptInPresenter {
	public final OptInHost view;

	public OptInBasePresenter(OptInHost optInHost) {
		this.view = optInHost;
	}

	@Override
	public void start() {
		showOptIn();
	}
}
