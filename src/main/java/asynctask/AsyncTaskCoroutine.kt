package asynctask

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

abstract class AsyncTaskCoroutine<Params, Result> {
    //Different jobs for each logic
    private lateinit var onPreExecuteJob: Job
    private lateinit var doInBackgroundJob: Deferred<Unit>
    private lateinit var onPostExecuteJob: Job

    // Result of doInBackground
    private var result: Any? = null

    // These are the methods subclasses override
    open fun onPreExecute() {}
    abstract fun doInBackground(vararg params: Params) : Result
    open fun onPostExecute(result: Result) { }
    open fun onCancelled(result: Boolean) { }

    fun getResult(): Any? {
        return result
    }

    /**
     * Set the result of doInBackground so that it can be passed into onPostExecute
     */
    fun setResult(result: Any?)
    {
        this.result = result
    }

    /**
     * Check if any of the jobs are active, returns true if
     * AsyncTaskCoroutine is still "running"
     */
    fun getStatus(): Boolean {
        // Jobs are assigned only once their step is reached, so unassigned ones count as not
        // running.
        if(this::onPreExecuteJob.isInitialized && onPreExecuteJob.isActive) {
            return true
        }
        if(this::doInBackgroundJob.isInitialized && doInBackgroundJob.isActive) {
            return true
        }
        if(this::onPostExecuteJob.isInitialized && onPostExecuteJob.isActive) {
            return true
        }
        return false
    }

    /**
     * Runs onPreExecute and then calls callAsync
     */
    open fun execute(vararg input: Params) : AsyncTaskCoroutine<Params, Result>? {
        // Returns at once; onPreExecute and callAsync run later in one Main coroutine, so
        // doInBackground starts only after onPreExecute returns.
        onPreExecuteJob = GlobalScope.launch(Dispatchers.Main) {
            onPreExecute()
            callAsync(*input)
        }
        return this
    }

    /**
     * Runs doInBackground and on completion, runs onPostExecute
     */
    suspend fun callAsync(vararg params: Params) {
        doInBackgroundJob = GlobalScope.async(Dispatchers.IO) {
            setResult(doInBackground(*params))
        }

        // await suspends until the IO job ends and rethrows its failure, so onPostExecute is then
        // never launched and the failure goes to the coroutine's handler. If onPreExecuteJob is
        // cancelled here, await throws and onPostExecute is never launched either.
        doInBackgroundJob.await()

        onPostExecuteJob = GlobalScope.launch(Dispatchers.Main) {
            onPostExecute(getResult() as Result)
        }
    }

    /**
     * Cancel all started jobs and run onCancelled
     */
    fun cancel(result: Boolean)
    {
        println("cancelled--->")
        // Cancels only the jobs already started. onCancelled runs on the caller's thread, even if
        // nothing had started.
        if (this::onPreExecuteJob.isInitialized) {
            onPreExecuteJob.cancel()
        }
        if (this::doInBackgroundJob.isInitialized) {
            doInBackgroundJob.cancel()
        }
        if (this::onPostExecuteJob.isInitialized) {
            onPostExecuteJob.cancel()
        }
        onCancelled(result)
    }
}
