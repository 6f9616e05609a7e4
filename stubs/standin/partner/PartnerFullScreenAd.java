// Stand-in for the partner (MoPub slot) ad SDK's full-screen ad: fills when it has a unit id; presenting reports presented, then closed.
package standin.partner;

import android.app.Activity;

import standin.AdPlaceholder;

public class PartnerFullScreenAd {

	public interface Events {
		void filled(PartnerFullScreenAd ad);

		void unfilled(PartnerFullScreenAd ad, String reason);

		void presented(PartnerFullScreenAd ad);

		void tapped(PartnerFullScreenAd ad);

		void closed(PartnerFullScreenAd ad);
	}

	private final String unitId;
	private Events events;
	private boolean filled;

	public PartnerFullScreenAd(Activity activity, String unitId) {
		this.unitId = unitId;
	}

	public void setEvents(Events events) {
		this.events = events;
	}

	public void request() {
		final boolean fill = unitId != null && unitId.length() > 0;
		AdPlaceholder.onMainLooper(new Runnable() {
			public void run() {
				filled = fill;
				if (events == null) {
					return;
				}
				if (fill) {
					events.filled(PartnerFullScreenAd.this);
				} else {
					events.unfilled(PartnerFullScreenAd.this, "no fill");
				}
			}
		});
	}

	public boolean isFilled() {
		return filled;
	}

	public void present() {
		if (!filled) {
			return;
		}
		filled = false;
		// Presented and closed fire back to back with nothing shown, unlike MoPub's interstitial,
		// which reports dismissal only when the user closes it.
		AdPlaceholder.onMainLooper(new Runnable() {
			public void run() {
				if (events != null) {
					events.presented(PartnerFullScreenAd.this);
					events.closed(PartnerFullScreenAd.this);
				}
			}
		});
	}

	public void release() {
		events = null;
	}
}
