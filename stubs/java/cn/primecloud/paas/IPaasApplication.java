// Stand-in for the PrimeCloud PaaS SDK's application interface, written for this project.
package cn.primecloud.paas;

public interface IPaasApplication {

	App GetApp();
}
