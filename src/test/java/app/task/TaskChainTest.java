/*
 * Checks how derived tasks take their outcome. continueWith takes the continuation's value or its
 * exception, while continueWithTask and onSuccessTask follow the task the continuation returns. A
 * cancelled source cancels the derived tasks, and a failed source hands its exception on. Every
 * test completes its sources and drains the main looper before asserting, because derived tasks
 * settle only then. The group tests count reports from several tasks through one
 * TaskGroupListener.
 */
package app.task;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.concurrent.ExecutionException;

import taskapi.Task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Chaining work onto tasks, and a TaskGroupListener waiting for several tasks.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskChainTest {

    /**
     * Runs the continuations and listeners waiting on the main looper.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void continueWithHandsOnTheValueOrWhatTheContinuationThrows() {
        CompletableTask<Integer> source = new CompletableTask<>();
        IllegalStateException thrown = new IllegalStateException("boom");
        // 21 * 2 gives the expected 42; both continuations hang off the same source and both are
        // settled once it completes.
        Task<Integer> doubled = source.continueWith(task -> task.getResult() * 2);
        Task<Object> failing = source.continueWith(task -> {
            throw thrown;
        });
        source.setResult(21);
        idle();
        assertEquals(Integer.valueOf(42), doubled.getResult());
        // The thrown exception becomes the derived task's exception as the same instance, not
        // wrapped.
        assertSame(thrown, failing.getException());
    }

    @Test
    public void continueWithTaskAndOnSuccessTaskFollowTheReturnedTask() {
        CompletableTask<String> source = new CompletableTask<>();
        CompletableTask<String> inner = new CompletableTask<>();
        Task<String> followed = source.continueWithTask(task -> inner);
        Task<String> onSuccess = source.onSuccessTask(result -> inner);
        // A continuation that returns null instead of a task.
        Task<String> nulled = source.continueWithTask(task -> null);
        source.setResult("outer");
        idle();
        // Both follow inner, which is still pending, so neither is complete even though source
        // succeeded.
        assertFalse(followed.isComplete() || onSuccess.isComplete());
        // The null case fails at once with NullPointerException rather than staying pending.
        assertTrue(nulled.getException() instanceof NullPointerException);
        inner.setResult("inner");
        idle();
        assertEquals("inner", followed.getResult());
        assertEquals("inner", onSuccess.getResult());
    }

    @Test
    public void aCancelledOrFailedSourcePassesOn() {
        CompletableTask<String> canceled = new CompletableTask<>();
        Task<String> continued = canceled.continueWith(task -> "never");
        // The continuation's task never completes, so any completed outcome here must come from
        // the source.
        Task<String> onSuccessOfCanceled = canceled.onSuccessTask(result -> new CompletableTask<>());
        CompletableTask<String> failed = new CompletableTask<>();
        IOException failure = new IOException("boom");
        Task<String> onSuccessOfFailed = failed.onSuccessTask(result -> new CompletableTask<>());
        canceled.trySetCanceled();
        failed.setException(failure);
        idle();
        // The cancellation carries through continueWith too, so "never" is not its result.
        assertTrue(continued.isCanceled());
        assertTrue(onSuccessOfCanceled.isCanceled());
        assertSame(failure, onSuccessOfFailed.getException());
    }

    /**
     * Wires one TaskGroupListener, sized to the task count, as every task's success, failure and
     * cancel listener, and returns the task the group completes.
     */
    private static CompletableTask<Void> groupOf(CompletableTask<String>... tasks) {
        CompletableTask<Void> resultTask = new CompletableTask<>();
        TaskGroupListener<String> group = new TaskGroupListener<>(tasks.length, resultTask);
        for (CompletableTask<String> task : tasks) {
            task.addOnSuccessListener(group).addOnFailureListener(group).addOnCanceledListener(group);
        }
        return resultTask;
    }

    @Test
    public void aGroupCompletesOnceAllHaveReportedAndAFailureWins() {
        CompletableTask<String> first = new CompletableTask<>();
        CompletableTask<String> second = new CompletableTask<>();
        CompletableTask<String> third = new CompletableTask<>();
        CompletableTask<Void> resultTask = groupOf(first, second, third);
        IOException failure = new IOException("boom");
        first.trySetCanceled();
        second.setException(failure);
        idle();
        // Two of three tasks have reported, one cancel and one failure, and the group still waits
        // for the third.
        assertFalse(resultTask.isComplete());
        third.setResult("ok");
        idle();
        // The failure arrives wrapped in ExecutionException with the original as cause, and it
        // outranks the earlier cancellation.
        assertTrue(resultTask.getException() instanceof ExecutionException);
        assertSame(failure, resultTask.getException().getCause());

        CompletableTask<String> succeeded = new CompletableTask<>();
        CompletableTask<String> canceled = new CompletableTask<>();
        CompletableTask<Void> canceledGroup = groupOf(succeeded, canceled);
        succeeded.setResult("ok");
        canceled.trySetCanceled();
        idle();
        // With no failure, one cancellation cancels the group even though the other task
        // succeeded.
        assertTrue(canceledGroup.isCanceled());
    }
}
