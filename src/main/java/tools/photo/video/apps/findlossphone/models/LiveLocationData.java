package tools.photo.video.apps.findlossphone.models;

/**
 * A friend's live location in FriendDataModel; nothing reads its contents.
 */
public class LiveLocationData {
}
