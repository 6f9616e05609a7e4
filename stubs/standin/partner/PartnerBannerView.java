// Stand-in for the partner (MoPub slot) ad SDK's banner view: the shared placeholder, which fills when it has a unit id and reports taps.
package standin.partner;

import android.content.Context;
import android.view.View;

import standin.AdPlaceholder;

public class PartnerBannerView extends AdPlaceholder {

	public interface Events {
		void filled(PartnerBannerView banner);

		void unfilled(PartnerBannerView banner, String reason);

		void tapped(PartnerBannerView banner);
	}

	private String unitId;
	private Events events;

	public PartnerBannerView(Context context) {
		super(context);
		setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				if (events != null) {
					events.tapped(PartnerBannerView.this);
				}
			}
		});
	}

	public void setUnitId(String unitId) {
		this.unitId = unitId;
	}

	public void setEvents(Events events) {
		this.events = events;
	}

	public void request() {
		final boolean filled = unitId != null && unitId.length() > 0;
		onMainLooper(new Runnable() {
			public void run() {
				if (events == null) {
					return;
				}
				if (filled) {
					events.filled(PartnerBannerView.this);
				} else {
					events.unfilled(PartnerBannerView.this, "no fill");
				}
			}
		});
	}

	public void release() {
		events = null;
	}
}
