/*
 * Empty final class with no fields or methods; it cannot be subclassed.
 */
package acr.browser.lightning.vpn.service.dto;

public final class ServiceDto {
}
