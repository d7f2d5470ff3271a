/*
 * Applies a pick from the auto-play interval list: items 0 to 3 pass 0, 3, 5 and 8 to
 * onPageChanged and close the menu's dialog. The index is kept in choice so the list reopens with
 * it checked.
 */
package unnamed;

import android.content.DialogInterface;

	final class AutoPlayChoiceListener implements DialogInterface.OnClickListener {
		final PlayerMenu menu;
		
		AutoPlayChoiceListener(PlayerMenu menu) {
			super();
			this.menu = menu;
		}
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case 0:
				this.menu.controller.onPageChanged(0);
				this.menu.dialog.dismiss();
				break;
			case 1:
				this.menu.controller.onPageChanged(3);
				this.menu.dialog.dismiss();
				break;
			case 2:
				this.menu.controller.onPageChanged(5);
				this.menu.dialog.dismiss();
				break;
			case 3:
				this.menu.controller.onPageChanged(8);
				this.menu.dialog.dismiss();
				break;

			default:
				break;
			}
			
			this.menu.choice = which;
		}
	}
