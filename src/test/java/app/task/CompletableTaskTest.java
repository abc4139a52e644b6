/*
 * Exercises CompletableTask as a one-shot holder: the first of setResult, setException or
 * trySetCanceled fixes the outcome, and readers and listeners see only that outcome. Each listener
 * test registers callbacks that append to events, completes tasks, and drains the main looper with
 * idle(). It then compares events as a whole list, which checks both which listeners ran and in
 * what order.
 */
package app.task;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Completing a task, reading it, and listening to it on the main thread, through an Executor and
 * for as long as an activity runs.
 */
@RunWith(RobolectricTestRunner.class)
public class CompletableTaskTest {

    /**
     * Records what listeners ran, in run order; assertions compare the whole list, so order
     * matters.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * Robolectric keeps posted main-looper work queued until this drains it, so callbacks posted
     * to the main thread run only here.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void onlyTheFirstCompletionTakesEffect() {
        CompletableTask<String> succeeded = new CompletableTask<>();
        assertFalse(succeeded.isComplete());
        succeeded.setResult("first");
        // Later completions are ignored without throwing; trySetCanceled reports its refusal by
        // returning false.
        succeeded.setException(new IOException("late"));
        assertFalse(succeeded.trySetCanceled());
        assertTrue(succeeded.isComplete() && succeeded.isSuccessful() && !succeeded.isCanceled());
        assertEquals("first", succeeded.getResult());
        assertNull(succeeded.getException());

        CompletableTask<String> failed = new CompletableTask<>();
        IOException failure = new IOException("boom");
        failed.setException(failure);
        failed.setResult("late");
        assertTrue(failed.isComplete() && !failed.isSuccessful() && !failed.isCanceled());
        assertSame(failure, failed.getException());

        CompletableTask<String> canceled = new CompletableTask<>();
        assertTrue(canceled.trySetCanceled());
        canceled.setResult("late");
        assertTrue(canceled.isComplete() && canceled.isCanceled() && !canceled.isSuccessful());
        // A cancelled task's getResult returns null rather than throwing.
        assertNull(canceled.getResult());
    }

    @Test
    public void getResultWrapsAFailureOrRethrowsItAsTheAskedType() {
        CompletableTask<String> failed = new CompletableTask<>();
        IOException failure = new IOException("boom");
        failed.setException(failure);
        try {
            // The unchecked form wraps the failure, keeping the original as cause.
            failed.getResult();
            fail();
        } catch (RuntimeException e) {
            assertSame(failure, e.getCause());
        }
        try {
            failed.getResult(IOException.class);
            fail();
        } catch (IOException e) {
            assertSame(failure, e);
        }
        try {
            // IllegalStateException is itself a RuntimeException, so the catch alone proves
            // nothing; the getCause check shows the IOException was wrapped, not rethrown.
            failed.getResult(IllegalStateException.class);
            fail();
        } catch (RuntimeException e) {
            assertSame(failure, e.getCause());
        }
    }

    private void listenOnMainThread(CompletableTask<String> task) {
        task.addOnSuccessListener(result -> events.add("success " + result))
                .addOnFailureListener(e -> events.add("failure " + e.getMessage()))
                .addOnCanceledListener(() -> events.add("canceled"))
                .addOnCompleteListener(t -> events.add("complete"));
    }

    @Test
    public void mainThreadListenersFireOnlyForTheirOutcome() {
        CompletableTask<String> succeeded = new CompletableTask<>();
        CompletableTask<String> failed = new CompletableTask<>();
        CompletableTask<String> canceled = new CompletableTask<>();
        listenOnMainThread(succeeded);
        listenOnMainThread(failed);
        listenOnMainThread(canceled);
        succeeded.setResult("r");
        failed.setException(new IOException("boom"));
        canceled.trySetCanceled();
        // Completing delivers nothing yet: listeners added without an executor wait on the main
        // looper.
        assertTrue(events.isEmpty());
        idle();
        // Per task, listeners run in the order they were added, and only those matching the
        // outcome run; tasks appear in the order they were completed.
        assertEquals(List.of("success r", "complete", "failure boom", "complete", "canceled", "complete"), events);
    }

    @Test
    public void executorListenersRunThroughTheExecutor() {
        // This Executor only records commands, so nothing runs until the test runs them by hand.
        List<Runnable> queued = new ArrayList<>();
        CompletableTask<String> failed = new CompletableTask<>();
        failed.addOnSuccessListener(queued::add, result -> events.add("success"))
                .addOnFailureListener(queued::add, e -> events.add("failure " + e.getMessage()))
                .addOnCanceledListener(queued::add, () -> events.add("canceled"))
                .addOnCompleteListener(queued::add, t -> events.add("complete"));
        failed.setException(new IOException("boom"));
        // Draining the main looper changes nothing, which shows these listeners did not go through
        // the main thread.
        idle();
        assertTrue(events.isEmpty());
        queued.forEach(Runnable::run);
        // For a failed task only the failure and complete listeners add events.
        assertEquals(List.of("failure boom", "complete"), events);
    }

    @Test
    public void aListenerAddedAfterCompletionStillRuns() {
        CompletableTask<String> task = new CompletableTask<>();
        task.setResult("done");
        // Listeners added to an already-completed task still fire once the main looper drains.
        listenOnMainThread(task);
        idle();
        assertEquals(List.of("success done", "complete"), events);
    }

    @Test
    public void activityListenersEndWhenTheActivityStops() {
        // setup() takes the activity through create, start and resume, so it is running when the
        // listeners attach.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();
        CompletableTask<String> whileStarted = new CompletableTask<>();
        CompletableTask<String> queuedAtStop = new CompletableTask<>();
        CompletableTask<String> afterStop = new CompletableTask<>();
        whileStarted.addOnSuccessListener(activity, result -> events.add("started " + result));
        queuedAtStop.addOnCompleteListener(activity, t -> events.add("queued"));
        afterStop.addOnFailureListener(activity, e -> events.add("stopped"));
        // Both listeners log the same text, so an entry from either would fail the final
        // assertion.
        afterStop.addOnCanceledListener(activity, () -> events.add("stopped"));

        whileStarted.setResult("r");
        idle();
        // This completion queues its callback, but the callback has not run when the stop comes
        // next, so the stop must drop a delivery that is already queued.
        queuedAtStop.setResult("r");
        // pause() comes first because the lifecycle reaches stopped only through paused.
        controller.pause().stop();
        // This task completes only after the stop, so none of its listeners may fire.
        afterStop.setException(new IOException("boom"));
        idle();
        // Only the delivery that ran before the stop survives.
        assertEquals(List.of("started r"), events);
    }
}
