package com.raldador.data.repository

import com.raldador.data.network.ApiService
import com.raldador.data.network.dto.toDomain
import com.raldador.data.network.dto.SwipeRequestDto
import com.raldador.domain.model.FeedFilters
import com.raldador.domain.model.FeedPage
import com.raldador.domain.model.Job
import com.raldador.domain.model.SwipeDirection
import com.raldador.domain.model.SwipeResult

/** Job discovery + swipe decisions. */
class FeedRepository(private val api: ApiService) {

    /** Fetch a feed page. */
    suspend fun feed(
        limit: Int = FEED_PAGE_SIZE,
        filters: FeedFilters = FeedFilters(),
    ): FeedPage =
        api.feed(limit = limit, filters = filters).let { dto ->
            FeedPage(
                jobs = dto.items.map { it.toDomain() },
                dailyRemaining = dto.dailyRemaining,
                dailyLimit = dto.dailyLimit,
            )
        }

    /** Full job record by id. */
    suspend fun job(id: String): Job = api.job(id).toDomain()

    /** Record a swipe. */
    suspend fun swipe(jobId: String, direction: SwipeDirection): SwipeResult =
        api.swipe(SwipeRequestDto(jobId, direction.name)).toDomain()

    companion object {
        // Default page size for feed(). With PREFETCH_WHEN_REMAINING at 3, the next page is
        // requested once 17 of these 20 items have been consumed.
        const val FEED_PAGE_SIZE = 20
        /** Prefetch threshold — fetch the next page when this many remain. */
        const val PREFETCH_WHEN_REMAINING = 3
    }
}
