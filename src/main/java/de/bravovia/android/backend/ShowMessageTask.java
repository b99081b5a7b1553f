/*
 * Runnable that passes its stored message to bluetoothManager.checkSensorStatus, on whichever
 * thread runs it.
 */
package de.bravovia.android.backend;

class ShowMessageTask implements Runnable {
		final StrengthAppController controller;
		final String msg;
		ShowMessageTask(StrengthAppController controller, String msg) {
			super();
			this.controller = controller;
			this.msg = msg;
		}
		@Override
		public void run() {

			controller.bluetoothManager.checkSensorStatus(this.msg);
		}

	}
