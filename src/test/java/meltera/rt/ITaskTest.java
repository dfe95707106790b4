/*
 * Checks that tasks queued with ITask.asynTask after ITask.init run in the order queued, and that
 * a task which throws does not stop the later ones.
 */
package meltera.rt;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ITaskTest {
	@Test
	public void asynTasksRunInOrderOnTheWorkerPastAFailure() throws Exception {
		final List<Integer> done = new CopyOnWriteArrayList<Integer>();
		ITask.init();
		// a failing task is dropped and the worker goes on
		ITask.asynTask(new ITask.taskDo() {
			public void doThis() {
				throw new IllegalStateException("task fails");
			}
		});
		for (int i = 0; i < 3; i++) {
			final int n = i;
			ITask.asynTask(new ITask.taskDo() {
				public void doThis() {
					done.add(n);
				}
			});
		}
		// Polls every 10 ms, at most 200 times, and stops early once three numbers are in.
		for (int i = 0; i < 200 && done.size() < 3; i++)
			Thread.sleep(10);
		assertEquals(Arrays.asList(0, 1, 2), done);
	}
}
