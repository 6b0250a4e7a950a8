package br.com.lannevio.selecionaarquivo;

import android.content.Context;

import br.com.lannevio.util.CustomizacaoCliente;
import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.cartaoprenatal.adicionarestado.enviarimagens.SendArquivoConfig;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferNetworkLossHandler;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.S3ClientOptions;

import java.util.Locale;

import standin.cognito.IdentityPoolCredentials;

public class Util {

    /**
     * A size in bytes as text, e.g. "512 B", "1.2 KB", "3.4 MB".
     */
    public static String getBytesString(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        int exp = (int) (Math.log(bytes) / Math.log(1024));
        return String.format(Locale.US, "%.1f %sB", bytes / Math.pow(1024, exp), "KMGTPE".charAt(exp - 1));
    }

    /**
     * The S3 client of the config: credentials from its identity pool (poolRegion), the bucket in
     * regionName. S3 is reached through the app's server setting, with the bucket in the path.
     */
    public static TransferUtility getTransferUtility(Context context, SendArquivoConfig config) {
        Context appContext = context.getApplicationContext();
        AmazonS3Client s3 = new AmazonS3Client(new IdentityPoolCredentials(config.getIdentityPoolId(), config.getPoolRegion()),
                Region.getRegion(Regions.fromName(config.getRegionName())));
        s3.setEndpoint(new CustomizacaoCliente(appContext).getUrlServidor() + "s3/");
        s3.setS3ClientOptions(S3ClientOptions.builder().setPathStyleAccess(true).build());
        // Without TransferService the transfers look up this handler to tell a lost network from a failure.
        TransferNetworkLossHandler.getInstance(appContext);
        return TransferUtility.builder().context(appContext).s3Client(s3).defaultBucket(config.getBucketName()).build();
    }
}
