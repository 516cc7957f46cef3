/*
 * Loads the latest messages page by page for MessagesActivity and keeps the paging state: the
 * current page, whether a request is running and whether the server has more. loadMessages starts
 * again from the first page. loadNextPage fetches the next page, appends it to comments and passes
 * it to the view. The class also downloads an attachment and hands its local path to the view.
 */
package ru.velrefen.domoworker.screens.messages;

import java.util.ArrayList;
import java.util.List;

import ru.velrefen.domoworker.dto.HashAttachment;
import ru.velrefen.domoworker.dto.chat.RequestComment;
import ru.velrefen.domoworker.retrofit.models.FileModel;
import ru.velrefen.domoworker.retrofit.models.RequestCommentModel;
import ru.velrefen.domoworker.screens.base.AppActivity;
import ru.velrefen.domoworker.screens.base.AppController;

class MessagesController<V extends MessagesActivity> extends AppController<V> {

	private static final int COMMENTS_ON_PAGE = 10;
	static final int FIRST_PAGE = 0;

	private List<RequestComment> comments;
	private int currentPage = FIRST_PAGE;

	private boolean isPageLoading;
	private boolean haveAllPagesLoaded;

	@Override
	public void onTakeView(V view, boolean fromSaveInstanceState) {
		super.onTakeView(view, fromSaveInstanceState);
		loadMessages();
	}

	public void loadMessages() {
		// Paging is unbound, an empty first page is shown and paging is bound again; the new list
		// object is what loadNextPage later compares against to drop a stale reply.
		getView(MessagesActivity::unbindPagination);

		comments = new ArrayList<>();
		currentPage = FIRST_PAGE;
		getView(view -> {
			view.showComments(comments, FIRST_PAGE);
			view.bindPagination();
		});
		loadNextPage();
	}

	public void loadNextPage() {
		// Returns at once while a request is running; if loadMessages made this call, the running
		// request's reply sees the replaced list and asks again. For example, a refresh during
		// page 3 drops the reply for page 3 and then requests page 0.
		if (isPageLoading) return;

		if (currentPage == FIRST_PAGE) {
			getView(AppActivity::showProgressDialog);
		}
		isPageLoading = true;
		final List<RequestComment> pageComments = comments;

		RequestCommentModel.getLastMessages(currentPage,
				COMMENTS_ON_PAGE, (loadedComments, hasMore) -> {
					isPageLoading = false;
					// loadMessages has replaced the list meanwhile: this page belongs to the old
					// one, so the new list's first page is asked for instead.
					if (pageComments != comments) {
						loadNextPage();
						return;
					}
					haveAllPagesLoaded = !hasMore;

					if (comments == null) {
						comments = new ArrayList<>();
					}
					if (currentPage == FIRST_PAGE) {
						comments.clear();
					}

					comments.addAll(loadedComments);

					getView(view -> {
						view.hideProgressDialog();
						view.showComments(loadedComments, currentPage);
					});

					// Incremented only after the view is given the page number, so showComments
					// receives the page just loaded.
					currentPage++;
				}, responseError -> {
					isPageLoading = false;
					// A later page that failed leaves the pages shown, and the next scroll asks again.
					haveAllPagesLoaded = currentPage == FIRST_PAGE;
					getView(view -> {
						view.hideProgressDialog();
						if (currentPage == FIRST_PAGE) view.showEmptyScreen();
						view.showErrorDialog(responseError);
					});
				});
	}

	public void downloadAttachment(final HashAttachment attachment) {
		getView(AppActivity::showProgressDialog);

		FileModel.downloadFile(attachment.getCorrectOriginUrl(), attachment.getName(), path -> getView(view -> {
			view.hideProgressDialog();
			view.showAttachment(path);
		}), errorMessage -> showLoadingError(errorMessage));
	}

	public boolean isPageLoading() {
		return isPageLoading;
	}

	public boolean havePagesLoaded() {
		return haveAllPagesLoaded;
	}

	private void showLoadingError(final String errorMessage) {
		getView(view -> {
			view.hideProgressDialog();
			view.showErrorDialog(errorMessage);
		});
	}
}
