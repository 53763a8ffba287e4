/*
 * Injects an IssueAttachmentTypeRepository into a PhotoActivity for Dagger. injectMembers pulls a
 * value from the provider and hands it to the static setter, which writes the activity's field
 * directly. The field therefore cannot be private, and it stays null until injectMembers has run.
 */
package pelvivik.monitorbms.activities.point.issues.photo;

import dagger.MembersInjector;

import javax.inject.Provider;

import pelvivik.monitorbms.database.room.IssueAttachmentTypeRepository;

public final class PhotoActivity_MembersInjector implements MembersInjector<PhotoActivity> {
  private final Provider<IssueAttachmentTypeRepository> issueAttachmentTypeRepositoryProvider;

  public PhotoActivity_MembersInjector(
      Provider<IssueAttachmentTypeRepository> issueAttachmentTypeRepositoryProvider) {
    this.issueAttachmentTypeRepositoryProvider = issueAttachmentTypeRepositoryProvider;
  }

  public static MembersInjector<PhotoActivity> create(
      Provider<IssueAttachmentTypeRepository> issueAttachmentTypeRepositoryProvider) {
    return new PhotoActivity_MembersInjector(issueAttachmentTypeRepositoryProvider);
  }

  @Override
  public void injectMembers(PhotoActivity instance) {
    // Provider.get() is resolved on every injection, so the binding's scope decides whether
    // activities share one repository.
    injectIssueAttachmentTypeRepository(instance, issueAttachmentTypeRepositoryProvider.get());
  }

  public static void injectIssueAttachmentTypeRepository(
      PhotoActivity instance, IssueAttachmentTypeRepository issueAttachmentTypeRepository) {
    instance.issueAttachmentTypeRepository = issueAttachmentTypeRepository;
  }
}
