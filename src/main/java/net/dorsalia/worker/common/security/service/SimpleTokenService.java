/*
 * Issues and reads tokens that carry one string value. Encoding puts the value in a JWT data claim
 * with an expiry, signs it with HMAC-SHA512 using the configured secret, then AES-encrypts the
 * signed JWT as Base64 text. Decoding reverses these steps, checks the algorithm and the dates,
 * and returns the claim.
 */
package net.dorsalia.worker.common.security.service;

import cn.hutool.jwt.JWT;
import cn.hutool.jwt.JWTUtil;
import cn.hutool.jwt.JWTValidator;
import cn.hutool.jwt.signers.JWTSigner;
import cn.hutool.jwt.signers.JWTSignerUtil;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Date;
import java.util.function.Function;

/**
 * 简单通信令牌处理
 */
public class SimpleTokenService {

    private final AesService aesService;
    private final String jwtSecret;

    public SimpleTokenService(AesService aesService, String jwtSecret) {
        this.aesService = aesService;
        this.jwtSecret = jwtSecret;
    }

    public String encode(String value, Duration expired) {
        // Expiry is the current time plus the duration; Duration.ofMinutes(5) expires five minutes
        // after this call.
        Instant now = Instant.now();
        JWT jwt = JWT.create()
                .setPayload("data", value)
                .setExpiresAt(Date.from(now.plus(expired.toMillis(), ChronoUnit.MILLIS)));
        return aesService.encryptUrlSafe(jwt.sign(algorithm()));
    }

    public String decode(String token) {
        // The signer is set before verifyJwt runs because the check compares against
        // jwt.getSigner().
        JWT jwt = JWTUtil.parseToken(aesService.decryptString(token))
                .setSigner(algorithm());
        verifyJwt(jwt);
        return jwt.getPayloads().getStr("data");
    }

    public String decode(String token, Function<Exception, String> exceptionConsumer) {
        try {
            return this.decode(token);
        } catch (Exception e) {
            return exceptionConsumer.apply(e);
        }
    }

    protected void verifyJwt(JWT jwt) {
        // Checks the token against the HS512 signer and checks its date claims; a failure throws,
        // so decode returns only for tokens that pass.
        JWTValidator.of(jwt)
                .validateAlgorithm(jwt.getSigner())
                .validateDate()
        ;
    }

    private JWTSigner algorithm() {
        return JWTSignerUtil.hs512(this.jwtSecret.getBytes(StandardCharsets.UTF_8));
    }
}
