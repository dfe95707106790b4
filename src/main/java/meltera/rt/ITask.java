/*
 * Runs tasks in two ways: on the main view's thread through IVal.mainView.post, or in order on one
 * background daemon thread started by init. That thread polls a synchronized list every
 * millisecond.
 */
package meltera.rt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ITask {
	static Runnable run = new Runnable() {

		@Override
		public void run() {
			while (true) {
				try {
					Thread.sleep(1);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// The head task is removed only after it runs, and a RuntimeException is printed
				// so later tasks still run.
				if (doList.size() > 0) {
					taskDo dot = doList.get(0);
					if (dot != null) {
						try {
							dot.doThis();
						} catch (RuntimeException e) {
							e.printStackTrace();
						}
						doList.remove(dot);
					}
				}
			}
		}
	};

	@SuppressWarnings("static-access")
	public static void init() {
		Thread t = new Thread(ITask.run);
		t.setDaemon(true);
		t.start();
	}

	/**
	 * 投递到主视图线程执行
	 * 
	 * @param dothis
	 */
	public static void mainTask(final taskDo dothis) {
		IVal.mainView.post(new Runnable() {

			@Override
			public void run() {
				dothis.doThis();
			}
		});
	}

	/**
	 * 异步执行（适合非UI程序），解决乱序
	 * 
	 * @param dothis
	 */
	public static void asynTask(taskDo dothis) {
		doList.add(dothis);
	}

	public static void if2dTask(final taskDo dothis) {
	}

	private static List<taskDo> doList = Collections.synchronizedList(new ArrayList<taskDo>());

	public static interface taskDo {
		public void doThis();
	}
}
