// Stand-in for the speed-test library's user description (speeder, gomobile, not served).
package speeder;

public class UserInfo {
    public final long userId;
    public final String token;

    public UserInfo(long userId, String token) {
        this.userId = userId;
        this.token = token;
    }
}
