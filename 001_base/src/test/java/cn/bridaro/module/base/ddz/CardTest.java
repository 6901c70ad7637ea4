/*
 * Checks card numbers and the dealer. Card 27 must split into colour 2 and value 1, and 53 into
 * the joker colour 4; MatchingCard must deal all 54 cards exactly once, and with the eight-card
 * straight pattern the first eight slots must run in consecutive ranks.
 */
package cn.bridaro.module.base.ddz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class CardTest {

    @Test
    public void cardsSplitIntoColourAndValue() {
        Card four = new Card(27);
        assertEquals(2, four.getColor());
        assertEquals(1, four.getValue());
        assertEquals(4, four.getCardValue());
        assertEquals("27(方片4)", four.toString());
        assertEquals("2-1", four.getName());

        Card two = new Card(12);
        Card joker = new Card(53);
        assertEquals(4, joker.getColor());
        assertEquals(15, two.getCardValue());
        assertEquals(17, joker.getCardValue());
        assertEquals(14, joker.getCardFaceValue());
        assertEquals("53(王4)", joker.toString());
    }

    /**
     * Fails on any card outside 1 to 54 and returns the distinct cards, so a size of 54 means no
     * card repeats.
     */
    private static Set<Integer> distinct(int[] cards) {
        Set<Integer> set = new HashSet<>();
        for (int card : cards) {
            assertTrue(card >= 1 && card <= 54);
            set.add(card);
        }
        return set;
    }

    @Test
    public void matchingDealsEveryCardOnceWithThePatternFirst() {
        MatchingCard matching = new MatchingCard();
        int jokerLast = 0;
        for (int round = 0; round < 20; round++) {
            int[] random = matching.Matching(MatchingCard.MATCHING_RANDOM, (byte) 0);
            assertEquals(54, distinct(random).size());
            // Counts rounds where card 54 ends in the last slot; a dealer that always put it there
            // would reach 20.
            jokerLast += random[53] == 54 ? 1 : 0;

            int[] straight = matching.Matching(MatchingCard.MATCHING_SINGLE_STRAIGHT_8, (byte) 8);
            assertEquals(54, distinct(straight).size());
            for (int i = 1; i < 8; i++) {
                // (n - 1) % 13 is a card's rank position within its suit, e.g. cards 27 and 28
                // give 0 and 1, so slot i must sit i ranks above slot 0.
                assertEquals((straight[0] - 1) % 13 + i, (straight[i] - 1) % 13);
            }
        }
        // Card 54 is drawn at random like the others, not left for the last slot.
        assertTrue(jokerLast < 20);
    }
}
