/*
 * Presenter for one paged ticket list, showing either open or closed statuses depending on the
 * constructor flag, and for the take, solve and reject actions on its tickets. loadTickets resets
 * the shared list and page counter and rebinds pagination on the view. onScrollToNewPage then
 * fetches the next page and appends it to both the list and the view. Each action shows a progress
 * dialog and calls the API. On success it reloads this list and asks the view to reload the other
 * tab. Rejection takes two calls in order: onRejectTicketClicked remembers the ticket, then
 * onRejectionCauseSelected sends it with the chosen cause.
 */
package ru.velrefen.domoworker.screens.tickets.list

import android.text.TextUtils
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Response
import ru.velrefen.domoworker.App
import ru.velrefen.domoworker.R
import ru.velrefen.domoworker.dto.PageInfo
import ru.velrefen.domoworker.dto.RejectionCause
import ru.velrefen.domoworker.dto.ticket.Ticket
import ru.velrefen.domoworker.retrofit.ErrorCodes
import ru.velrefen.domoworker.retrofit.RetrofitCallback
import ru.velrefen.domoworker.retrofit.RetrofitManager
import ru.velrefen.domoworker.screens.base.AppController

class TicketsController<V : TicketsFragment?>(private val showActiveTickets: Boolean) : AppController<TicketsFragment>() {
    /**
     * Set by onRejectTicketClicked and read by onRejectionCauseSelected. It is never cleared, so a
     * second cause selection rejects the same ticket again.
     */
    private var lastRejectedTicket: Ticket? = null
    /**
     * Index of the next page to request. It is reset to START_PAGE by loadTickets and advanced
     * only after a page loads successfully.
     */
    private var currentPage = START_PAGE
    /**
     * Every loaded page accumulates here. loadTicketsPage compares this reference to detect that
     * loadTickets swapped in a new list while a request was in flight.
     */
    private var tickets: MutableList<Ticket> = ArrayList()
    /**
     * Swipe actions are enabled only on the active list, and the empty-screen text is set before
     * the first load starts.
     */
    override fun onTakeView(view: TicketsFragment?, first: Boolean) {
        super.onTakeView(view, first)
        getView(object : ViewListener<TicketsFragment?> {
            override fun onViewReady(view: TicketsFragment?) {
                if (showActiveTickets && view != null) {
                    view.enableSwipes()
                }
                if (view != null) {
                    view.setEmptyScreenText(App.getContext().getString(R.string.new_ticket_be))
                }
            }
        })
        loadTickets()
    }

    /**
     * Pagination is unbound before the state is reset and bound again only after the view shows
     * the empty list. This means the next page request starts from page START_PAGE on the new
     * list.
     */
    fun loadTickets() {
        getView(object : ViewListener<TicketsFragment?> {
            override fun onViewReady(view: TicketsFragment?) {
                view?.unbindPagination()
            }
        })
        // The view is cleared with this new list. Later pages are appended to both.
        tickets = ArrayList()
        currentPage = START_PAGE
        getView(object : ViewListener<TicketsFragment?> {
            override fun onViewReady(view: TicketsFragment?) {
                view?.showData(tickets, false, true)
                view?.setEmptyScreenVisibility(false)
                view?.bindPagination()
            }
        })
    }

    /**
     * Each call requests the page at currentPage. Concurrent calls can ask for the same page,
     * because the counter moves only in onSuccess.
     */
    private fun loadTicketsPage() {
        getView(object : ViewListener<TicketsFragment?> {
            override fun onViewReady(view: TicketsFragment?) {
                view?.setLoadingVisibility(true)
            }
        })
        // Keeps the list this request belongs to, for the stale-response check below.
        val pageTickets = tickets
        val call: Call<PageInfo<Ticket?>?>? = RetrofitManager.getAPIService()?.getTicketList(
            if (showActiveTickets) Ticket.openedStatuses else Ticket.closedStatuses,
            currentPage,
            PAGE_SIZE
        )
        call?.enqueue(object : RetrofitCallback<PageInfo<Ticket?>?>() {
            override fun onSuccess(call: Call<PageInfo<Ticket?>?>, response: Response<PageInfo<Ticket?>?>) {
                // loadTickets has replaced the list meanwhile: this page belongs to the old one, so
                // the new list's first page is asked for instead.
                if (pageTickets !== tickets) return loadTicketsPage()
                // A null body, null results or an empty page all give an empty list. Null entries
                // inside a page are dropped.
                val tempTickets = if (response.body()?.results?.isNotEmpty() == true)
                    response.body()?.results!!.filterNotNull()
                else
                    ArrayList<Ticket>()
                if (tempTickets.isNotEmpty()) tickets.addAll(tempTickets)
                getView(object : ViewListener<TicketsFragment?> {
                    override fun onViewReady(view: TicketsFragment?) {
                        // currentPage is not yet advanced here. So the empty screen shows only
                        // when page 0 came back with nothing, e.g. currentPage 0 and tickets.size
                        // 0.
                        view?.setEmptyScreenVisibility(currentPage == START_PAGE && tickets.size == 0)
                        view?.setLoadingVisibility(false)
                        // Only the new page is appended. The second argument is true when this is
                        // the last page. A missing body or missing flag counts as no more pages.
                        view?.showData(tempTickets, !(response.body()?.isHasMore ?: false), false)
                    }
                })
                // Advancing after the view update keeps the empty-screen check above tied to the
                // page just loaded.
                ++currentPage
            }

            // currentPage is left unchanged, so the next scroll retries the same page.
            override fun onError(error: String) {
                getView(object : ViewListener<TicketsFragment?> {
                    override fun onViewReady(view: TicketsFragment?) {
                        view?.setLoadingVisibility(false)
                        view?.showErrorDialog(error)
                        view?.setEmptyScreenVisibility(false)
                    }
                })
            }
        })
    }

    fun onScrollToNewPage() {
        loadTicketsPage()
    }

    /**
     * The list is reloaded only on success. On error the dialog is closed and the message is
     * shown.
     */
    fun onTakeTicketClicked(ticket: Ticket) {
        getView(object : ViewListener<TicketsFragment> {
            override fun onViewReady(view: TicketsFragment) {
                view.showProgressDialog()
            }
        })
        val call: Call<ResponseBody?>? = RetrofitManager.getAPIService()?.takeTicket(ticket.id)
        call?.enqueue(object : RetrofitCallback<ResponseBody?>() {
            override fun onSuccess(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                getView(object : ViewListener<TicketsFragment> {
                    override fun onViewReady(view: TicketsFragment) {
                        view.hideProgressDialog()
                        loadTickets()
                        // A taken ticket changes status. The other tab is reloaded by passing the
                        // opposite of this list's flag.
                        view.reloadTab(!showActiveTickets)
                    }
                })
            }

            override fun onError(error: String) {
                getView(object : ViewListener<TicketsFragment> {
                    override fun onViewReady(view: TicketsFragment) {
                        view.hideProgressDialog()
                        view.showErrorDialog(error)
                    }
                })
            }
        })
    }

    /**
     * Solving follows the same flow as taking, except that a forbidden response gets its own error
     * text.
     */
    fun onSolveTicketClicked(ticket: Ticket) {
        getView(object : ViewListener<TicketsFragment> {
            override fun onViewReady(view: TicketsFragment) {
                view.showProgressDialog()
            }
        })
        RetrofitManager.getAPIService()!!.solvedTicket(ticket.id)
            ?.enqueue(object : RetrofitCallback<Ticket?>() {
                override fun onSuccess(call: Call<Ticket?>, response: Response<Ticket?>) {
                    getView(object : ViewListener<TicketsFragment> {
                        override fun onViewReady(view: TicketsFragment) {
                            view.hideProgressDialog()
                            loadTickets()
                            view.reloadTab(!showActiveTickets)
                        }
                    })
                }

                // Forbidden: use the server's message, or a default one when it is empty
                override fun getError(response: Response<Ticket?>): String {
                    // For a forbidden code the error body text is used as is. For example, an
                    // empty body gives the default forbidden string, and any other code falls back
                    // to the base handling.
                    var error = ""
                    if (response.code() == ErrorCodes.FORBIDDEN_CODE) {
                        try {
                            error = response.errorBody()!!.string()
                            if (TextUtils.isEmpty(error)) {
                                error = App.getContext().resources.getString(R.string.server_error_forbidden)
                            }
                        } catch (e: Exception) {
                            // A body that cannot be read counts as an empty one.
                            return App.getContext().resources.getString(R.string.server_error_forbidden)
                        }
                        return error
                    }
                    return super.getError(response)
                }

                override fun onError(error: String) {
                    getView(object : ViewListener<TicketsFragment> {
                        override fun onViewReady(view: TicketsFragment) {
                            view.hideProgressDialog()
                            view.showErrorDialog(error)
                        }
                    })
                }
            })
    }

    /**
     * Without a ticket remembered by onRejectTicketClicked the selection is ignored and no dialog
     * appears.
     */
    fun onRejectionCauseSelected(cause: String?) {
        if (lastRejectedTicket == null) return
        getView(object : ViewListener<TicketsFragment> {
            override fun onViewReady(view: TicketsFragment) {
                view.showProgressDialog()
            }
        })
        // The cause may be null; it is wrapped unchanged in RejectionCause.
        RetrofitManager.getAPIService()!!.rejectTicket(lastRejectedTicket!!.id, RejectionCause(cause))
            ?.enqueue(object : RetrofitCallback<Ticket?>() {
                override fun onSuccess(call: Call<Ticket?>, response: Response<Ticket?>) {
                    getView(object : ViewListener<TicketsFragment> {
                        override fun onViewReady(view: TicketsFragment) {
                            view.hideProgressDialog()
                            loadTickets()
                            view.reloadTab(!showActiveTickets)
                        }
                    })
                }

                override fun onError(error: String) {
                    getView(object : ViewListener<TicketsFragment> {
                        override fun onViewReady(view: TicketsFragment) {
                            view.hideProgressDialog()
                            view.showErrorDialog(error)
                        }
                    })
                }
            })
    }

    /**
     * Only records the ticket and opens the cause picker. The request is sent later by
     * onRejectionCauseSelected.
     */
    fun onRejectTicketClicked(ticket: Ticket?) {
        lastRejectedTicket = ticket
        getView(object : ViewListener<TicketsFragment> {
            override fun onViewReady(view: TicketsFragment) {
                view.showRejectionCauses()
            }
        })
    }

    companion object {
        /**
         * Pages are counted from zero, and each request asks for 20 tickets.
         */
        private const val START_PAGE = 0
        private const val PAGE_SIZE = 20
    }
}
