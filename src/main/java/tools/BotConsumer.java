package tools;

import matrix.deck.ConsumerException;
import matrix.deck.Network;
import matrix.deck.RealTimeConsumer;

/**
 * A consumer that Bot loads from its resource file: setData gets the network and the arguments of
 * its line, start runs once the bot is connected, stop before it logs out.
 */
public interface BotConsumer extends RealTimeConsumer
{
	void setData(Network postOffice, String[] args)
		throws ConsumerException;

	void start();

	void stop();
}
