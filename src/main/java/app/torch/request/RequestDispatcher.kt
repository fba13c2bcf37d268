package app.torch.request

import app.adapters.FutureAdapters
import app.topics.TopicsClient
import app.topics.TopicsRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

class RequestDispatcher(

    val repository: TopicsClient

) {

    // Runs the request on the main dispatcher and exposes the result as a future
    fun fetch(request: TopicsRequest) = FutureAdapters.toFuture(

        CoroutineScope(Dispatchers.Main).async {

            // Each call builds its own scope with no shared parent job, so one fetch never cancels
            // another.
            RequestCoroutine(this@RequestDispatcher, request).invoke()

        }
    )
}
