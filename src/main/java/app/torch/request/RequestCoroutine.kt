/*
 * Suspends on the owner's repository to fetch topics for one request.
 */
package app.torch.request

import app.topics.TopicsRequest

class RequestCoroutine(

    private val owner: RequestDispatcher,
    private val request: TopicsRequest

) {

    suspend operator fun invoke() = owner.repository.getTopics(request)
}
