/*
 * Refreshes profiles and friends for each token GetTokens returns, running one
 * FetchProfileAndFriends per token and waiting for all of them before reporting true. A
 * CountDownLatch sized to the token count joins the fetches inside the runInIo block.
 */
package ru.pelraro.horo.android.domain.interactor.social

import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import ru.pelraro.horo.android.domain.Failure
import ru.pelraro.horo.android.domain.interactor.AbstractUseCase
import ru.pelraro.horo.android.domain.model.Token
import ru.pelraro.horo.android.domain.usecase.Params
import ru.pelraro.horo.android.domain.usecase.SocialParams
import ru.pelraro.horo.android.domain.usecase.TokenParams
import ru.pelraro.horo.android.domain.usecase.Usecase
import ru.pelraro.horo.android.threading.ApplicationExecutors
import java.util.concurrent.CountDownLatch

class UpdateProfilesAndFriends(
        exec: ApplicationExecutors,
        private val getToken: GetTokens) :
        AbstractUseCase<Params.Void, Boolean>(exec), KoinComponent {

    override lateinit var params: Params.Void

    override fun run() {

        getToken.execute(TokenParams.GetAllTokens(),
                object : Usecase.Callback<List<Token>> {

                    override fun onComplete(entity: List<Token>) {
                        runInIo<Unit> {
                            val latch = CountDownLatch(entity.size)
                            entity.forEach {
                                // A separate lookup from Koin is made for each token. Both
                                // callbacks count down, so a failed fetch neither blocks the wait
                                // nor changes the result.
                                get<FetchProfileAndFriends>().execute(
                                    SocialParams.FetchByToken(it),
                                        object : Usecase.Callback<Boolean> {
                                            override fun onComplete(value: Boolean) {
                                                latch.countDown()
                                            }

                                            override fun onError(error: Failure) {
                                                latch.countDown()
                                            }

                                        })
                            }
                            // With three tokens, two successes and one Failure take the count from
                            // 3 to 0, and true is still reported. With no tokens, await returns at
                            // once.
                            latch.await()
                            notifyOnSuccess(true, callback)
                            // Runs only after success is reported, and removes the Koin scope
                            // whose id is this.toString().
                            getKoin().deleteScope(this.toString())
                        }
                    }

                    override fun onError(error: Failure) {
                        notifyOnError(error, callback)
                    }

                })

    }
}
