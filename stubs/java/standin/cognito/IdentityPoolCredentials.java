/*
 * Stand-in for the Amazon Cognito identity pool, a sign-in service that can't be had here. The
 * pool gives the app short-lived AWS credentials for S3 uploads (selecionaarquivo.Util); this
 * stand-in gives fixed credentials named after the pool and its region, with no network. The S3
 * stand-in (stubs/backend/standin/S3Handler) does not check signatures.
 */
package standin.cognito;

import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.auth.BasicAWSCredentials;

public class IdentityPoolCredentials implements AWSCredentialsProvider {

    private final AWSCredentials credentials;

    public IdentityPoolCredentials(String identityPoolId, String poolRegion) {
        credentials = new BasicAWSCredentials(identityPoolId, poolRegion);
    }

    @Override
    public AWSCredentials getCredentials() {
        return credentials;
    }

    @Override
    public void refresh() {
    }
}
