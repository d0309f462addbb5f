// Stand-in for the Bukkit/Spigot API (the host server, not served by any registry): only the members EventEngine calls.
package org.bukkit;

import java.util.Date;

public class BanEntry {
    private final String target;
    private String reason;
    private final Date created = new Date();
    private Date expiration;
    private String source;

    public BanEntry(String target, String reason, Date expiration, String source) {
        this.target = target; this.reason = reason; this.expiration = expiration; this.source = source == null ? "Server" : source;
    }
    public String getTarget() { return target; }
    public String getReason() { return reason; }
    public void setReason(String reason) { this.reason = reason; }
    public Date getCreated() { return created; }
    public Date getExpiration() { return expiration; }
    public void setExpiration(Date expiration) { this.expiration = expiration; }
    public String getSource() { return source; }
}
